// Stands for the installer host (stand-in): a wizard bean that only groups the beans under it;
// when it is inactive or a condition fails, the walk skips them all.
package com.installshield.wizard;

public class WizardSequence extends WizardBean {
}
