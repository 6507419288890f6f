/*
 * Builds the user management panel: a top bar with an add button above a scrolling table of users
 * whose columns are described by ColumnDto entries and built by CommonTable. User rows come from
 * UserService, and the team, department and fleet choice lists from the two other services feed
 * the dict columns. Edit and delete run from a model listener that reacts when a cell's new value
 * is "edit" or "del", using the same user list the model was built from, so list index and model
 * row stay in step. The table and columnDto fields are set by createTable and read later by the
 * handlers, so createTable must run first.
 */
package com.example.client.service;

import com.example.client.dto.ColumnDto;
import com.example.client.dto.JComboBoxItem;
import com.example.client.model.TableButton;
import com.example.client.utils.CommonTable;
import com.example.server.BoatFleet.service.BoatFleetService;
import com.example.server.teamGroup.service.SysTeamGroupClassService;
import com.example.server.user.model.SysUser;
import com.example.server.user.service.UserService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserManageService {

    @Autowired
    private UserService userService;

    @Autowired
    private SysTeamGroupClassService sysTeamGroupClassService;

    @Autowired
    private BoatFleetService boatFleetService;

    @Autowired
    private UserAddOrUpdate addOrUpdate;

    /**
     * Holds the table from the latest createTable call; the add button handler reads this field
     * when clicked, so a later createTable call changes which table earlier panels pass to the
     * dialog.
     */
    private JTable table;

    private List<ColumnDto> columnDto;

    public JPanel createTable(Integer width, Integer height, JFrame jFrame) {

        JPanel panel = new JPanel();
        JPanel topJpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topJpanel.setPreferredSize(new Dimension(width, 37));
        topJpanel.setBackground(Color.WHITE);

        JPanel centerJpanel = new JPanel();
        centerJpanel.setPreferredSize(new Dimension(width - 20, height - 100));
        centerJpanel.setBackground(Color.WHITE);

        panel.add(topJpanel, BorderLayout.NORTH);
        panel.add(centerJpanel, BorderLayout.CENTER);

        JButton btnInsert = new JButton("新增");
        topJpanel.add(btnInsert);

        List<TableButton> buttonList = new ArrayList<>();
        buttonList.add(new TableButton("edit", "编辑"));
        buttonList.add(new TableButton("del", "删除"));

        List<SysUser> list = userService.getList();

        JComboBoxItem[] teamList = sysTeamGroupClassService.getTeamList();
        JComboBoxItem[] deptList = sysTeamGroupClassService.getDeptList();
        JComboBoxItem[] boatList = boatFleetService.getBoatList();

        columnDto = new ArrayList<>();
        // Each of the eight columns gets (width - 10) / 8 pixels with integer division, e.g. width
        // 810 gives 100. The autoCreate type fills this column with the 1-based row number instead
        // of a field value.
        columnDto.add(new ColumnDto("序号", "", (width - 10) / 8, "autoCreate", false, null, null));
        columnDto.add(new ColumnDto("用户名", "username", (width - 10) / 8, null, false, null, null));
        columnDto.add(new ColumnDto("昵称", "nickName", (width - 10) / 8, null, false, null, null));
        // The password column reads no field, so no password is shown.
        columnDto.add(new ColumnDto("密码", "", (width - 10) / 8, null, false, null, null));
        // Dict columns are editable and hold the selected item's id as text; the array passed last
        // supplies the id-to-name choices.
        columnDto.add(new ColumnDto("所属T队", "boatFleetId", (width - 10) / 8, "dict", true, null, boatList));
        columnDto.add(new ColumnDto("所属部门", "deptId", (width - 10) / 8, "dict", true, null, deptList));
        columnDto.add(new ColumnDto("所属专业", "teamgroupId", (width - 10) / 8, "dict", true, null, teamList));
        // The operations column is editable, which the table requires before any editor for it,
        // including the button editor, can run.
        columnDto.add(new ColumnDto("操作", "", (width - 10) / 8, "", true, buttonList, null));

        table = CommonTable.createCommonTable(list, columnDto);

        table.setRowHeight(25);
        table.setAutoCreateRowSorter(true);
        // With auto-resize off, the per-column preferred widths are kept and the horizontal scroll
        // bar takes any overflow.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        tableModelListener(table, jFrame, list);

        btnInsert.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SysUser data = new SysUser();
                // Adding opens the same dialog as editing, but with a fresh SysUser, and the main
                // frame is disabled while it is shown.
                addOrUpdate.openDialog(data, jFrame, columnDto, table);
                jFrame.setEnabled(false);
            }
        });

        // 添加滚动面板
        JScrollPane scrollPane = new JScrollPane(table,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportView(table);
        scrollPane.getViewport().setBackground(Color.WHITE);

        scrollPane.setPreferredSize(new Dimension(width - 20, height - 100));
        centerJpanel.add(scrollPane);
        return panel;
    }

    public void tableModelListener(JTable table, JFrame jFrame, List<SysUser> list) {
        table.getModel().addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.UPDATE) {
                int row = e.getFirstRow();
                int column = e.getColumn();
                // Row and column are model indexes, so list.get(row) below finds the user of that
                // row even after the view is sorted.
                Object newValue = table.getModel().getValueAt(row, column);
                if (newValue.equals("edit")) {
                    SysUser data = list.get(row);
                    addOrUpdate.openDialog(data, jFrame, columnDto, table);
                    jFrame.setEnabled(false);
                } else if (newValue.equals("del")) {
                    int n = JOptionPane.showConfirmDialog(null, "是否删除?",
                            "提示", JOptionPane.YES_NO_OPTION);

                    if (n == JOptionPane.YES_OPTION) {
                        DefaultTableModel model = (DefaultTableModel) table.getModel();
                        SysUser data = list.get(row);
                        // The logical delete runs first; the user is then removed from the list
                        // and the model at the same index so both stay aligned for later events.
                        // removeRow fires a DELETE event, which this listener ignores.
                        userService.deleteLogic(data.getId());
                        list.remove(row);
                        model.removeRow(row);
                    }
                }
                System.out.println("单元格变化: 行=" + row + ", 列=" + column + ", 新值=" + newValue);
            }
        });
    }
}
