/*
 * Builds the main window shown after login: a tabbed frame whose first two tabs are panels built
 * by the track-record and user services, and whose third tab lets the user pick a level-3 network
 * and open its editor. Every tab's content is created once, when Start runs. The frame is disabled
 * while the editor is open.
 */
package com.example.client;

import com.example.client.dto.JComboBoxItem;
import com.example.client.service.Level3AddOrUpdate;
import com.example.client.service.TrackRecordManageService;
import com.example.client.service.UserManageService;
import com.example.server.progressTrack.service.DjJdgzNetworkLevel3Service;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 主界面
 */
@Service
public class Main {
    @Autowired
    private TrackRecordManageService trackRecordManageService;  // 进度跟踪
    @Autowired
    private UserManageService userManageService;                // 用户管理
    @Autowired
    private DjJdgzNetworkLevel3Service level3Service;           // 三级网络
    @Autowired
    private Level3AddOrUpdate level3AddOrUpdate;                // 三级网络图编辑

    public void Start(Integer role, Long userId) {
        int width = 1400, height = 800;
        JFrame frame = new JFrame("修理进度跟踪系统");
        frame.setSize(width, height);
        // EXIT_ON_CLOSE means closing this window ends the whole JVM, Spring context included.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("进度跟踪", trackRecordManageService.createTable(width, height, frame));
        tabbedPane.addTab("用户管理", userManageService.createTable(width, height, frame));

        // 三级网络图：选择网络后编辑其节点
        JPanel level3Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The list of networks is loaded once, when the window is built. Networks added later only
        // appear after Start builds the window again.
        JComboBox<JComboBoxItem> comboBox = new JComboBox<>(level3Service.getList());
        comboBox.setPreferredSize(new Dimension(300, 28));
        JButton btnEdit = new JButton("编辑");
        btnEdit.addActionListener(e -> {
            JComboBoxItem selectedItem = (JComboBoxItem) comboBox.getSelectedItem();
            // The combo item carries only an id and a display name, so the full network record is
            // loaded by id before it is handed to the editor.
            level3AddOrUpdate.openDialog(level3Service.get(selectedItem.getId()), frame);
            // Disabling the main frame blocks input to it while the editor is open, as a modal
            // dialog would. Nothing in this method enables it again.
            frame.setEnabled(false);
        });
        level3Panel.add(comboBox);
        level3Panel.add(btnEdit);
        tabbedPane.addTab("三级网络图", level3Panel);

        frame.add(tabbedPane);
        frame.setVisible(true);
    }
}
