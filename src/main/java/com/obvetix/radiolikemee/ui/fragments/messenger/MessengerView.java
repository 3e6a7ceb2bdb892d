package com.obvetix.radiolikemee.ui.fragments.messenger;

import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;

/**
 * An interface for handling MVP pattern in classes related to
 * {@link MessengerFragment} and its logic.
 */
interface MessengerView {

    /**
     * Add text message to data source and notify adapter.
     * @param isOutgoing flag that indicates whether message is outgoing or incoming.
     * @param message message that will be added to chat.
     * @return message position.
     */
    int addTextMessage(boolean isOutgoing, String message);

    /**
     * Add audio message to data source and notify adapter.
     * @param audioPath path to audio file.
     * @return audio message position.
     */
    int addAudioMessage(String audioPath);
    
    /**
     * Return chat item at given position.
     * @param position
     * @return MessengerItem on given position.
     */
    MessengerItem getItem(int position);

    /**
     * Loads image into UI component.
     * @param filePath
     */
    void addImageMessage(String filePath);

    /**
     * Add file message to data source and notify adapter.
     * @param filePath
     * @param fileName
     * @return file message position.
     */
    int addFileMessage(String filePath, String fileName);

    /**
     * Remove item from data source and notify adapter.
     * @param position
     */
    void deleteItem(int position);

    /**
     * Scroll to item at given position.
     * @param position
     */
    void scrollToItem(int position);

    /**
     * Show automatic reply message in chat UI.
     * @param response
     * @param itemPosition
     */
    void showAutoResponse(String response, int itemPosition);

    /**
     * Show reply message in chat UI.
     * @param reply
     * @param itemPosition
     */
    void showReply(String reply, int itemPosition);

}
