/*
 * Builds one mail session at construction and reuses it for every send. The sender acts as its own
 * Authenticator, so the session asks it for the login when the server demands one, and the TLS
 * upgrade is switched on before that login. sendMail then creates a plain text message and hands
 * it to the transport, which connects, sends and closes for each call.
 */
package com.garvevel.clientproject.obd.reader.MailSender;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mails from one account through Gmail's SMTP server, logged in with that
 * account. The system properties mail.smtp.host and mail.smtp.port, when set, name another server.
 */
public class GMailSender extends Authenticator {

    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        // The system properties are read only here, so setting them after a sender exists has no
        // effect on it; ThresholdCnfigTest sets them first to reach a local server.
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        // getInstance gives this sender a session of its own, not the shared default one.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * recipients is a comma-separated list of addresses.
     */
    public void sendMail(String subject, String body, String sender, String recipients)
            throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
    }
}
