package app.lannovik

/**
 * Neither callback has a default body, so implementers must override both.
 */
public interface ChatStatusListener {
    fun onReady()

    /**
     * @param percentage progress percentage
     */
    fun onProgress(percentage: Int)


}
