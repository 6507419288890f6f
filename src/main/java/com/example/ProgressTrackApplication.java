/*
 * Boots the Spring context over the client and server packages with headless mode off, then passes
 * control to the login screen bean.
 */
package com.example;

import com.example.client.Login;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 程序入口：启动 Spring 容器（非 headless），然后打开登录界面
 */
@SpringBootApplication(scanBasePackages = {"com.example.client", "com.example.server"})
public class ProgressTrackApplication {

    public static void main(String[] args) {
        // headless(false) is needed because the application opens Swing windows, and in a headless
        // JVM creating a JFrame throws HeadlessException.
        ConfigurableApplicationContext context = new SpringApplicationBuilder(ProgressTrackApplication.class)
                .headless(false)
                .run(args);
        context.getBean(Login.class).Start();
    }
}
