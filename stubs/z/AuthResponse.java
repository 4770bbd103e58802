/* Stand-in for the DingTalk share SDK's share answer (see x.WxLauncher). */
package z;

public class AuthResponse extends BaseResponse {
}
