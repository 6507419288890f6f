/*
 * Finds a combo item in an array by name or by id with a linear scan, returning the last match or
 * null when nothing matches.
 */
package com.example.client.utils;

import com.example.client.dto.JComboBoxItem;

public class BoxItemUtils {

    public static JComboBoxItem GetSelectItemByName(JComboBoxItem[] list, String name) {
        JComboBoxItem result = null;
        for (JComboBoxItem item : list) {
            if (item.getName().equals(name)) {
                result = item;
            }
        }
        return result;
    }

    public static JComboBoxItem GetSelectItemById(JComboBoxItem[] list, Long id) {
        JComboBoxItem result = null;
        for (JComboBoxItem item : list) {
            // id must not be null, since equals is called on it; items whose id is null never
            // match.
            if (id.equals(item.getId())) {
                result = item;
            }
        }
        return result;
    }
}
