// Stand-in for the help system's update library: a feature that can be updated (the newer one).
package com.ibm.ua.install.actions;

import com.ibm.ua.install.Feature;

public class FeatureState
{
    private Feature m_feature;

    public FeatureState(Feature feature)
    {
        m_feature = feature;
    }

    public Feature getFeature()
    {
        return m_feature;
    }
}
