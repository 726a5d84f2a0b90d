// Stands for the installer host (stand-in):  what the wizard builder offers a bean's build(): the services, classes and
// resources the built installer must carry, and its event log.
package com.installshield.wizard;

public interface WizardBuilderSupport {
    void putRequiredService(String id);
    void putClass(String name);
    void putClassResource(String path);
    void logEvent(Object source, String type, Throwable t);
}
