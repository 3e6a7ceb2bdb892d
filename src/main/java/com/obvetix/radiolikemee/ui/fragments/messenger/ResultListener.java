package com.obvetix.radiolikemee.ui.fragments.messenger;

interface ResultListener {

  /**
   * Gives the audio row together with an int action code.
   */
  void onResult(MessengerAdapter.AudioViewHolder result, int action);

  void onCancel();
}
