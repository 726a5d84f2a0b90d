// Stand-in for the console host's plug-in interface that receives the context (the host program cannot be had here).
// The console calls setContext before initialize on every plug-in that implements it.
package com.ibm.ccp;

public interface ICciBindable {
    void setContext(ICciContext c);
    void unsetContext();
    void resetContext();
}
