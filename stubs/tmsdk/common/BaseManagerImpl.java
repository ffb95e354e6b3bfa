// Stand-in for the host app: the SDK's base class of a manager's implementation (held by a
// tcs.BaseManagerProxy).
package tmsdk.common;

public class BaseManagerImpl {
}
