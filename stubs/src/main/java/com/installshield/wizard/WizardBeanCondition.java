// Stands for the installer host (stand-in): a condition on a wizard bean. The host asks
// evaluateTrueCondition(); with evaluate 1 (the default) the condition holds when it returns
// true, with any other evaluate value when it returns false.
package com.installshield.wizard;

public abstract class WizardBeanCondition {
    private WizardBean m_bean;
    private int m_evaluate = 1;

    public WizardBean getWizardBean() { return m_bean; }

    public void setWizardBean(WizardBean bean) { m_bean = bean; }

    public int getEvaluate() { return m_evaluate; }

    public void setEvaluate(int evaluate) { m_evaluate = evaluate; }

    public abstract String defaultName();

    public abstract String describe();

    protected abstract boolean evaluateTrueCondition();

    public final boolean isTrue() {
        boolean result = evaluateTrueCondition();
        return m_evaluate == 1 ? result : !result;
    }
}
