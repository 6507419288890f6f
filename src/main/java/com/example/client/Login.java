/*
 * Shows a fixed-size login window, prefilled from config.properties, and checks the entered name
 * and password through UserService. Start() first loads the properties file into the shared
 * properties field, then builds the form and wires the two buttons. On success the login handler
 * writes the same properties back with the user name kept and the password removed. It then puts
 * the user, site and team group into CacheUtils, starts Main and closes the window. Each failure
 * raises count, and the third one ends the process.
 */
package com.example.client;

import com.example.client.service.SetUIFontService;
import com.example.client.utils.GBC;
import com.example.server.user.model.SysUser;
import com.example.server.user.service.UserService;
import com.example.server.utils.CacheUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class Login extends JFrame {
    @Autowired
    SetUIFontService setUIFontService;
    @Autowired
    UserService userService;
    @Autowired
    Main main;
    JLabel userNameLabel;
    JLabel passwordLabel;
    JButton loginButton;
    JButton exitButton;
    JTextField userNameField;
    JTextField ipTextField;
    JPasswordField passwordField;
    JFrame frame;
    int count=0;
    @Value("${data.imgDir}")
    private String imgPath;
    @Value("${data.identity}")
    private String identity;
    Boolean exist;
    Integer role;
    SysUser user;
    Properties properties = new Properties();
    public void Start() {
        String userName="admin",password="admin",site = "",teamGroup="";
        // If the resource path names a real file on disk, it is read through the class loader;
        // otherwise the file is read from the working directory. The save step below applies the
        // same test, so reads and writes hit the same file.
        String path=Login.class.getClassLoader().getResource("config.properties").getPath();
        InputStream in = null;
        File dir = new File(path);
        if(dir.exists()) {
            in = Login.class.getClassLoader().getResourceAsStream("config.properties");
        } else {
            try {
                in = new FileInputStream("config.properties");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Keys missing from the file, or a file that could not be opened, leave the literal
        // defaults above in place. The loaded values stay in properties so that the later save
        // keeps every key it did not change.
        Reader reader = null;
        try {
            if (in != null) {
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                properties.load(reader);
            }
            userName =properties.getProperty("userName", userName);
            password =properties.getProperty("password", password);
            site=properties.getProperty("site", site);
            teamGroup=properties.getProperty("teamGroup", teamGroup);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // The reader and the stream are closed separately, because a failure closing one must
            // not stop the other from closing.
            if(reader!=null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if(in!=null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        frame = new JFrame("用户登录界面");
        //设置界面大小
        frame.setSize(560,300);
        frame.setResizable(false);
        //尺寸居中
        frame.setLocationRelativeTo(null);
        // Closing the window with its title-bar button exits the whole application, not just this
        // frame.
        frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
        GridBagLayout layout = new GridBagLayout();
        frame.setLayout(layout);
        try {
            //窗口图标
            Image icon = ImageIO.read(new File(imgPath+"/user.png"));
            frame.setIconImage(icon);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The font is passed to SetUIFontService before any components are created, so the labels,
        // fields and buttons below pick it up.
        Font font=new Font("宋体", Font.BOLD, 20);
        setUIFontService.setFont(font);

        userNameLabel = new JLabel("用户名");
        passwordLabel=new JLabel("密码");
        loginButton = new JButton("登录");
        exitButton=new JButton("退出");
        userNameField = new JTextField(16);
        userNameField.setText(userName);
        passwordField=new JPasswordField(16);
        passwordField.setText(password);
        // The fields span two grid columns so that the login and exit buttons on row 2 can sit one
        // under each half of them.
        frame.add(userNameLabel, new GBC(0,0).setAnchor(GridBagConstraints.SOUTHEAST).setInsets(5));
        frame.add(userNameField, new GBC(1,0,2,1).setAnchor(GridBagConstraints.SOUTHWEST).setWeight(0,0).setInsets(5));
        frame.add(passwordLabel,new GBC(0,1).setAnchor(GridBagConstraints.SOUTHEAST).setInsets(5));
        frame.add(passwordField,new GBC(1,1,2,1).setAnchor(GridBagConstraints.SOUTHWEST).setInsets(5));
        frame.add(loginButton,new GBC(1,2,1,1).setAnchor(GridBagConstraints.SOUTHEAST).setInsets(5));
        frame.add(exitButton,new GBC(2,2,1,1).setAnchor(GridBagConstraints.SOUTHWEST).setInsets(5).setWeight(0,0));
        frame.setVisible(true);

        // Copies that are effectively final, so the anonymous listener can capture site and
        // teamGroup after the reassignments above.
        String finalSite = site;
        String finalTeamGroup = teamGroup;
        loginButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String name = userNameField.getText();
                char[] password = passwordField.getPassword(); // 将char数组转换为String（注意：这种方式要小心，因为String是不可变的，你可能需要考虑其他方式来处理敏感数据）
                String passwordText = String.valueOf(password);
                // The login result carries its own exist flag, and that flag alone decides between
                // the success and failure branches.
                user=userService.login(name,passwordText);
                exist=user.getExist();
                if(exist)
                {
                    System.out.println("登录成功");

                    OutputStream out = null;
                    try {
                        // The write target is chosen by the same exists test as in Start, so the
                        // saved file is the one that was loaded.
                        String path=Login.class.getClassLoader().getResource("config.properties").getPath();
                        File dir = new File(path);
                        if(dir.exists()) {
                            out = new FileOutputStream(path);
                        } else {
                            try {
                                out = new FileOutputStream("config.properties");
                            } catch (FileNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The name last used is stored for the next launch, and any password entry
                        // is dropped. The properties still hold the keys read at startup, so those
                        // are written back too.
                        properties.setProperty("userName", name);
                        properties.remove("password");
                        properties.setProperty("url","11");
                        if (out != null)
                            properties.store(out,"config");
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        if (out != null)
                            try {
                                out.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                    }
                    // Each value is stored under the same name as its group and key, so other code
                    // can read the logged-in user, site and team group without going back through
                    // this form.
                    CacheUtils.put("user", "user", user);
                    CacheUtils.put("site", "site", finalSite);
                    CacheUtils.put("teamGroup", "teamGroup", finalTeamGroup);
                    // Main is started before this frame is disposed, so a second window exists
                    // before the login window goes away.
                    main.Start(role,user.getId());
                    frame.dispose();
                }
                else {
                    // The message shows how many tries are left. After the first failure it reads
                    // 2; on the third it reads 0, and then the process exits.
                    count++;
                    JOptionPane.showMessageDialog(null, "用户名密码错误，还有" + (3-count) + "次机会","提示",JOptionPane.WARNING_MESSAGE );
                    if(count==3){
                        System.exit(0);
                    }
                }
            }
        });

        exitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only disposes this frame and does not exit directly, unlike the title-bar close.
                frame.dispose();
            }
        });

    }


}
