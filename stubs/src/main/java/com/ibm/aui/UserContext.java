// Stand-in for the console host's user context (the host program cannot be had here).
// The console's ICciContext hands one out for getUserContext().getContextObject(UserContext.class).
package com.ibm.aui;

public interface UserContext {
}
