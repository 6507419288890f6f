/*
 * Subclass of GridBagConstraints. The constructors set the grid cell and its span, and each setter
 * assigns its fields and returns the same object, so calls can be chained, as in new GBC(0,
 * 1).setInsets(5).setWeight(1, 0).
 */
package com.example.client.utils;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints 的简写，设置方法返回自身以便连写
 */
public class GBC extends GridBagConstraints {

    public GBC(int gridx, int gridy) {
        this.gridx = gridx;
        this.gridy = gridy;
    }

    public GBC(int gridx, int gridy, int gridwidth, int gridheight) {
        this(gridx, gridy);
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
    }

    public GBC setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * A single distance is used for all four sides: 5 gives top, left, bottom and right insets of
     * 5.
     */
    public GBC setInsets(int distance) {
        this.insets = new Insets(distance, distance, distance, distance);
        return this;
    }

    public GBC setWeight(double weightx, double weighty) {
        this.weightx = weightx;
        this.weighty = weighty;
        return this;
    }
}
