/*
 * Shows a fixed-size form window for creating or editing a SysUser: text fields for user name,
 * nickname and password, plus three drop-downs filled from the team, department and boat-fleet
 * dictionaries. The fields are prefilled from data. Saving copies the inputs back into that same
 * object, saves it through userService, reloads the user list into the caller's table and
 * re-registers the caller's table listener. It then closes the window and re-enables the parent
 * frame, which the caller is expected to have disabled.
 */
package com.example.client.service;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;
import com.example.client.utils.BoxItemUtils;
import com.example.client.utils.CommonTable;
import com.example.client.utils.GBC;
import com.example.server.BoatFleet.service.BoatFleetService;
import com.example.server.teamGroup.service.SysTeamGroupClassService;
import com.example.server.user.model.SysUser;
import com.example.server.user.service.UserService;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserAddOrUpdate {

    /**
     * In this class userManageService is used only to re-register the table model listener after a
     * save.
     */
    @Autowired
    private UserService userService;
    @Autowired
    private UserManageService userManageService;
    @Autowired
    private SysTeamGroupClassService sysTeamGroupClassService;  // 专业组/部门字典
    @Autowired
    private BoatFleetService boatFleetService;  // T队字典

    /**
     * 编辑或保存用户
     */
    public void openDialog(SysUser data, JFrame jFrame, List<ColumnDto> columnDto, JTable table) {
        JFrame frame1 = new JFrame("用户操作");
        frame1.setSize(1000, 800);        //设置窗口大小
        frame1.setResizable(false);        //设置大小不让鼠标拖动
        frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame1.setLocationRelativeTo(null); //居中显示
        frame1.setVisible(true); //窗口可见  内部控件后根据布局方式显示
        // Closing through the title bar re-enables the parent without saving, and data keeps its
        // earlier values.
        frame1.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                jFrame.setEnabled(true); // 恢复父组件交互
            }
        });

        // 设置布局
        GridBagLayout layout = new GridBagLayout();
        frame1.setLayout(layout);

        // 查询所有专业组和部门字典
        JComboBoxItem[] teamList = sysTeamGroupClassService.getTeamList();
        JComboBoxItem[] deptList = sysTeamGroupClassService.getDeptList();
        // 查询所有T队列表
        JComboBoxItem[] boatList = boatFleetService.getBoatList();

        // 用户名
        JLabel userNameLabel = new JLabel("用户名");
        JTextField userName = new JTextField(16);
        if(StringUtils.isNotBlank(data.getUsername()))
            userName.setText(data.getUsername());

        // 昵称
        JLabel nickNameLabel = new JLabel("昵称");
        JTextField nickName = new JTextField(16);
        if(StringUtils.isNotBlank(data.getNickName()))
            nickName.setText(data.getNickName());

        // 用户密码
        JLabel passwordLabel = new JLabel("密码");
        JPasswordField password = new JPasswordField(16);
        if(StringUtils.isNotBlank(data.getPassword()))
            password.setText(data.getPassword());

        // 所属T队
        JLabel boatLabel = new JLabel("所属T队");
        JComboBox<JComboBoxItem> boatComboBox = new JComboBox<>(boatList);
        // All three drop-downs follow this pattern. The guard tests the name field, such as
        // getBoatfleet, but the selection uses the id field. A blank name leaves the first
        // dictionary entry selected.
        if(StringUtils.isNotBlank(data.getBoatfleet()))
            boatComboBox.setSelectedItem(BoxItemUtils.GetSelectItemById(boatList, data.getBoatFleetId()));

        // 所属部门
        JLabel deptLabel = new JLabel("所属部门");
        JComboBox<JComboBoxItem> deptComboBox = new JComboBox<>(deptList);
        if(StringUtils.isNotBlank(data.getDept()))
            deptComboBox.setSelectedItem(BoxItemUtils.GetSelectItemById(deptList, data.getDeptId()));

        // 所属专业组
        JLabel teamLabel = new JLabel("所属专业");
        JComboBox<JComboBoxItem> teamComboBox = new JComboBox<>(teamList);
        if(StringUtils.isNotBlank(data.getTeamgroup()))
            teamComboBox.setSelectedItem(BoxItemUtils.GetSelectItemById(teamList, data.getTeamgroupId()));

        JButton saveButton = new JButton("确定");

        // 设置控件到主面板
        frame1.add(userNameLabel, new GBC(0, 0, 1, 1).setAnchor(GBC.SOUTHEAST).setInsets(5));
        // Labels go in grid column 0, anchored south-east, and inputs in column 1, anchored
        // south-west, one row per field with 5-pixel insets.
        frame1.add(userName, new GBC(1, 0, 1, 1).setAnchor(GBC.SOUTHWEST).setInsets(5));
        frame1.add(nickNameLabel, new GBC(0, 1, 1, 1).setAnchor(GBC.SOUTHEAST).setInsets(5));
        frame1.add(nickName, new GBC(1, 1, 1, 1).setAnchor(GBC.SOUTHWEST).setInsets(5));
        frame1.add(passwordLabel, new GBC(0, 2, 1, 1).setAnchor(GBC.SOUTHEAST).setInsets(5));
        frame1.add(password, new GBC(1, 2, 1, 1).setAnchor(GBC.SOUTHWEST).setInsets(5));
        frame1.add(boatLabel, new GBC(0, 3, 1, 1).setAnchor(GBC.SOUTHEAST).setInsets(5));
        frame1.add(boatComboBox, new GBC(1, 3, 1, 1).setAnchor(GBC.SOUTHWEST).setInsets(5));
        frame1.add(deptLabel, new GBC(0, 4, 1, 1).setAnchor(GBC.SOUTHEAST).setInsets(5));
        frame1.add(deptComboBox, new GBC(1, 4, 1, 1).setAnchor(GBC.SOUTHWEST).setInsets(5));
        frame1.add(teamLabel, new GBC(0, 5, 1, 1).setAnchor(GBC.SOUTHEAST).setInsets(5));
        frame1.add(teamComboBox, new GBC(1, 5, 1, 1).setAnchor(GBC.SOUTHWEST).setInsets(5));

        frame1.add(saveButton, new GBC(0, 6, 1, 1).setWeight(0, 0));

        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Read at click time. An empty dictionary array makes getSelectedItem return null,
                // and getId below then throws.
                JComboBoxItem boat = (JComboBoxItem) boatComboBox.getSelectedItem();
                JComboBoxItem dept = (JComboBoxItem) deptComboBox.getSelectedItem();
                JComboBoxItem team = (JComboBoxItem) teamComboBox.getSelectedItem();

                // The ids are stored as their decimal strings; for example, id 12 becomes "12",
                // and a null id becomes "null".
                data.setDept(String.valueOf(dept.getId()));
                data.setTeamgroup(String.valueOf(team.getId()));
                data.setBoatfleet(String.valueOf(boat.getId()));
                data.setUsername(userName.getText());
                data.setNickName(nickName.getText());
                // getPassword returns a char array, which is converted to a String for the model.
                data.setPassword(new String(password.getPassword()));

                userService.save(data);

                // 刷新表格
                List<SysUser> list = userService.getList();
                CommonTable.refreshTable(list, columnDto, table);
                // Called after refreshTable so the listener is given the list the table now shows.
                userManageService.tableModelListener(table, jFrame, list);

                // dispose does not fire windowClosing, so the parent is re-enabled explicitly on
                // the next line.
                frame1.dispose();
                jFrame.setEnabled(true); // 恢复父组件交互
            }
        });

    }

}
