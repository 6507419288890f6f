/*
 * Tests the login window and the user management panel against an in-memory database. The login
 * tests read and rewrite config.properties on the test classpath to check which user name the
 * window preloads and what it stores after a successful login. The user tests build the table
 * panel on a spare frame, drive its add, edit and delete buttons, and compare what the table shows
 * with what UserService reads back.
 */
package com.example;

import static com.example.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.client.Login;
import com.example.client.service.UserManageService;
import com.example.server.user.model.SysUser;
import com.example.server.user.service.UserService;

import java.awt.Window;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:user")
class LoginAndUserTest {

    @Autowired
    private Login login;
    @Autowired
    private UserManageService userManageService;
    @Autowired
    private UserService userService;

    /**
     * Spare owner frame for the user panel, used to check that it is disabled while the user
     * dialog is open and enabled again afterwards.
     */
    private final JFrame frame = new JFrame();

    @AfterEach
    void closeWindows() {
        disposeAll();
    }

    @Test
    void startShowsConfiguredUserAndAdminLogsIntoMainWindow() throws Exception {
        // The config file is resolved to a path so the test can overwrite it and read it back.
        Path config = Path.of(getClass().getClassLoader().getResource("config.properties").toURI());
        login.Start();
        Window loginWindow = window("用户登录界面");
        List<JTextField> fields = all(loginWindow, JTextField.class);
        // Both fields start filled with the values from the config file.
        assertEquals("admin", fields.get(0).getText());
        assertEquals("admin", new String(((JPasswordField) fields.get(1)).getPassword()));

        // The file is overwritten before login is pressed, so the later check shows that the login
        // itself writes userName back.
        Files.writeString(config, "userName=other\n");
        click(() -> button(loginWindow, "登录").doClick());

        JTabbedPane tabs = all(window("修理进度跟踪系统"), JTabbedPane.class).get(0);
        assertEquals(List.of("进度跟踪", "用户管理", "三级网络图"),
                List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
        // A successful login disposes the login window and opens the main window with three tabs
        // in this order.
        assertFalse(loginWindow.isDisplayable());
        Properties saved = new Properties();
        try (Reader reader = Files.newBufferedReader(config)) {
            saved.load(reader);
        }
        assertEquals("admin", saved.getProperty("userName"));
        // Only the user name is written back; the saved file has no password key.
        assertFalse(saved.containsKey("password"));
    }

    @Test
    void wrongPasswordWarnsWithTriesLeftAndExitClosesLogin() {
        login.Start();
        Window loginWindow = window("用户登录界面");
        onEdt(() -> all(loginWindow, JPasswordField.class).get(0).setText("wrong"));
        // Each failed attempt shows a warning with the number of tries left, first 2 and then 1.
        // The dialog is answered each time so the next click can go on.
        for (String left : List.of("2", "1")) {
            click(() -> button(loginWindow, "登录").doClick());
            assertEquals("用户名密码错误，还有" + left + "次机会", showing(JOptionPane.class).getMessage());
            answer(JOptionPane.OK_OPTION);
        }
        // The exit button must dispose the login window.
        onEdt(() -> button(loginWindow, "退出").doClick());
        assertFalse(loginWindow.isDisplayable());
    }

    @Test
    void userTableShowsDictionaryNames() {
        JTable table = userTable();
        // Row 0 is the admin user and column 3 reads as an empty string. Columns 4 to 6 show
        // dictionary names instead of the stored ids.
        assertEquals(List.of("admin", "管理员", ""), List.of(table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3)));
        assertEquals(List.of("T1队", "生产部", "船体"), List.of(shown(table, 0, 4), shown(table, 0, 5), shown(table, 0, 6)));
    }

    @Test
    void addedUserIsStoredAndListedWithNames() {
        // Fills the dialog's three text fields and picks index 1 in its second combo box, which
        // the checks below expect to be stored as department id 12 and shown as 技术部.
        JPanel panel = userManageService.createTable(1210, 800, frame);
        JTable table = all(panel, JTable.class).get(0);
        click(() -> button(panel, "新增").doClick());
        Window dialog = window("用户操作");
        // The frame must be disabled while the dialog is open and enabled again after confirming.
        assertFalse(frame.isEnabled());
        onEdt(() -> {
            List<JTextField> fields = all(dialog, JTextField.class);
            fields.get(0).setText("lisi");
            fields.get(1).setText("李四");
            fields.get(2).setText("pw");
            all(dialog, JComboBox.class).get(1).setSelectedIndex(1);
            button(dialog, "确定").doClick();
        });

        assertTrue(frame.isEnabled());
        SysUser saved = userService.login("lisi", "pw");
        assertEquals(List.of("李四", 12L), List.of(saved.getNickName(), saved.getDeptId()));
        // The new user appears as the last table row.
        int row = table.getRowCount() - 1;
        assertEquals(List.of("lisi", "T1队", "技术部"), List.of(table.getValueAt(row, 1), shown(table, row, 4), shown(table, row, 5)));
    }

    @Test
    void editShowsTheUserAndSavesTheChange() {
        JTable table = userTable();
        // After the move, the test relies on the edit button and getValueAt following view
        // positions: view column 3 then holds the nick name and view column 7 the team.
        onEdt(() -> table.moveColumn(7, 0)); // 操作 dragged to the front
        clickCell(table, 1, 0, "编辑");
        Window dialog = window("用户操作");
        List<JComboBox> boxes = all(dialog, JComboBox.class);
        // The dialog opens with the row's three dictionary values already selected.
        assertEquals(List.of("T2队", "技术部", "轮机"), boxes.stream().map(b -> b.getSelectedItem().toString()).toList());
        onEdt(() -> {
            all(dialog, JTextField.class).get(1).setText("张三丰");
            button(dialog, "确定").doClick();
        });

        assertEquals(List.of("张三丰", "轮机"), List.of(table.getValueAt(1, 3), shown(table, 1, 7)));
        // Editing must not add a row, so exactly two users with an id of 2 or less remain.
        assertEquals(2, userService.getList().stream().filter(u -> u.getId() <= 2).count());
        assertEquals("张三丰", userService.login("zhangsan", "123456").getNickName());
    }

    @Test
    void deleteAsksFirstAndMarksTheUserDeleted() {
        // A throwaway user is saved directly through the service so that it becomes the last row.
        SysUser user = new SysUser();
        user.setUsername("temp");
        user.setPassword("pw");
        userService.save(user);
        JTable table = userTable();
        int rows = table.getRowCount();

        clickCell(table, rows - 1, 7, "删除");
        // Answering no leaves the row in place.
        answer(JOptionPane.NO_OPTION);
        assertEquals(rows, table.getRowCount());

        clickCell(table, rows - 1, 7, "删除");
        // Answering yes removes the row. Because the row is only flagged, the user can then no
        // longer be listed or log in.
        answer(JOptionPane.YES_OPTION);
        assertEquals(rows - 1, table.getRowCount());
        assertFalse(userService.getList().stream().anyMatch(u -> "temp".equals(u.getUsername())));
        assertFalse(userService.login("temp", "pw").getExist());
    }

    private JTable userTable() {
        // Builds a new 1210 by 800 panel on each call and returns its first table.
        return all(userManageService.createTable(1210, 800, frame), JTable.class).get(0);
    }
}
