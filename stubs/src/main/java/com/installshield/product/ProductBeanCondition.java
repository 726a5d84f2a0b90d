// Stands for the installer host (stand-in): a condition on a product bean. The host asks
// evaluateTrueCondition(); with evaluate 1 (the default) the condition holds when it returns
// true, with any other evaluate value when it returns false.
package com.installshield.product;

public abstract class ProductBeanCondition {
    private ProductBean m_bean;
    private int m_evaluate = 1;

    public ProductBean getProductBean() { return m_bean; }

    public void setProductBean(ProductBean bean) { m_bean = bean; }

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
