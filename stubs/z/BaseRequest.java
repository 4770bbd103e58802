/* Stand-in for the DingTalk share SDK's request base (see x.b_2). */
package z;

public class BaseRequest {
}
