/* Stand-in for the QQ login SDK's listener (see QqClient). */
package a1;

public interface LoginListener {
  void onCancel();

  void onError(LoginError error);

  void onComplete(Object response);
}
