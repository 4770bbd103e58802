/* Stand-in for the DingTalk share SDK's request base (see x.ShareApi). */
package z;

public class BaseRequest {
}
