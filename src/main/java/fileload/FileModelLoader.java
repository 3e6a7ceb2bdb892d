package fileload;

import com.bumptech.glide.load.ResourceDecoder;

import g2.c_2;

import java.io.File;

/**
 * Passes the File through as the decoded resource without reading it.
 */
public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public c_2<File> decode(File model, int width, int height, d2.e_2 options) {
        return new FileResource(model);
    }

    @Override
    public boolean handles(File source, d2.e_2 options) {
        // Accepts every File, so this decoder is always eligible.
        return true;
    }
}
