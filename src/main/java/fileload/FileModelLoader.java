/*
 * Passes a File model through Glide unchanged by wrapping it as a FileResource. Width, height and
 * options are ignored.
 */
package fileload;

import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(File model, int width, int height, com.bumptech.glide.load.Options options) {
        return new com.bumptech.glide.load.resource.file.FileResource(model);
    }

    @Override
    public boolean handles(File source, com.bumptech.glide.load.Options options) {
        // Claims every File source, whatever the options are.
        return true;
    }
}
