package com.obvetix.radiolikemee.ui.fragments.messenger;

interface ResultListener {

  /**
   * Gives a LoginViewModel.Result together with an int action code.
   */
  void onResult(LoginViewModel.Result result, int action);

  void onCancel();
}
