package app.lannovik

/**
 * No callback has a default body, so implementers must override all three.
 */
public interface ChatConnectionListener {
    fun onConnected()

    fun onDisconnected()

    /**
     * @param errorCode error code
     * @param errorMessage error message
     */
    fun onError(errorCode: Int, errorMessage: String)
}
