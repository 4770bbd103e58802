/* Stand-in for the QQ login SDK's error (see QqClient): a code, a message and a detail. */
package a1;

public class LoginError {
  public final int errorCode;
  public final String errorMessage;
  public final String errorDetail;

  public LoginError(int errorCode, String errorMessage, String errorDetail) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
    this.errorDetail = errorDetail;
  }

  @Override
  public String toString() {
    return "LoginError(" + errorCode + ", " + errorMessage + ", " + errorDetail + ")";
  }
}
