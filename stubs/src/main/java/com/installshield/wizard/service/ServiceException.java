// Stands for the installer host (stand-in):  failure of a wizard service.
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    public ServiceException() { }

    public ServiceException(String message) { super(message); }

    public ServiceException(String message, Throwable cause) { super(message, cause); }
}
