/*
 * Replaces every UIManager default whose value is a FontUIResource with one shared font.
 * Components created afterwards pick it up.
 */
package com.example.client.service;

import java.awt.Font;
import java.util.Collections;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.springframework.stereotype.Service;

/**
 * 全局字体
 */
@Service
public class SetUIFontService {

    /**
     * 之后创建的所有 Swing 组件都使用该字体
     */
    public void setFont(Font font) {
        FontUIResource fontResource = new FontUIResource(font);
        for (Object key : Collections.list(UIManager.getDefaults().keys())) {
            // Only FontUIResource entries are swapped. Colors, borders and other defaults are left
            // unchanged.
            if (UIManager.get(key) instanceof FontUIResource) {
                UIManager.put(key, fontResource);
            }
        }
    }
}
