/*
 * Queues mail requests and sends each one, on a single background thread, to four configured
 * recipients using fixed sender settings. The first getInstance call initialises the holder class,
 * which builds the one instance (loading host, sender and recipients from ConfigProperties) and
 * starts a thread running run. Callers enqueue "part##part" strings with setMailTask, and the
 * worker takes them in arrival order.
 */
package com.raldalin.sns.util;

import com.raldalin.sns.service.MailService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * 异步邮件工具类
 * </p>
 * 
 */
public class AsyncMailTask implements Runnable {

    private static final Log log = LogFactory.getLog(AsyncMailTask.class);

    private LinkedBlockingQueue<String> mailTask = new LinkedBlockingQueue<String>();

    private final MailService mailService = new MailService();
    /**
     * Makes sure only the first call to run enters the send loop; any later call returns at once.
     */
    private AtomicBoolean isStart = new AtomicBoolean(false);

    private MailInfo mail = new MailInfo();
    private String toMail[];

    private AsyncMailTask() {
        // 获取邮件信息
        mail.setAuthFlag("false");
        mail.setHost(ConfigProperties.get("verifyMailHost"));
        mail.setFromName("示例通知服务");
        mail.setMailFrom(ConfigProperties.get("verifyMailFrom"));
        mail.setUserName(ConfigProperties.get("verifyMailUserName"));
        mail.setPassword(ConfigProperties.get("verifyMailPassword"));
        // Each queued message is sent once to each of these four addresses.
        toMail = new String[4];
        toMail[0] = ConfigProperties.get("verifyMailTo1");
        toMail[1] = ConfigProperties.get("verifyMailTo2");
        toMail[2] = ConfigProperties.get("verifyMailTo3");
        toMail[3] = ConfigProperties.get("verifyMailTo4");
    }

    private static class AsyncMailTaskInstance {
        private static AsyncMailTask instance = new AsyncMailTask();

        static {
            // Runs once, when getInstance first loads this holder, so exactly one worker thread
            // exists.
            new Thread(instance).start();
        }
    }

    public static AsyncMailTask getInstance() {
        return AsyncMailTaskInstance.instance;
    }

    public void setMailTask(String mail) {
        // The queue is unbounded, so add never blocks the caller.
        mailTask.add(mail);
    }

    @Override
    public void run() {
        if (!isStart.getAndSet(true)) {
            System.out.println("mail任务开始~~~");
            for (;;) {
                try {
                    String mailStr = mailTask.take();
                    if (mailStr != null && !"".equalsIgnoreCase(mailStr)) {
                        // For example "A##B##C" gives three parts and only "A" and "B" are passed
                        // on; "A" alone gives one part and the message is dropped.
                        String ms[] = mailStr.split("##");
                        if (ms.length < 2) {
                            continue;
                        }
                        for (String toM : toMail) {
                            mailService.send(this.mail.getHost(), this.mail
                                    .getMailFrom(), this.mail.getFromName(),
                                    this.mail.getAuthFlag(), this.mail
                                            .getUserName(), this.mail
                                            .getPassword(), toM, ms[0], ms[1]);
                            // With four recipients, each message holds the worker for at least 80
                            // seconds.
                            Thread.sleep(20000);
                        }
                    }
                } catch (Exception e) {
                    // The loop keeps running, but any recipients of this message not yet reached
                    // are skipped.
                    log.error("mailTask异常", e);
                }
            }
        }
    }
}
