/*
 * Builds one SimpleMailMessage per call from the user's address and the template's subject and
 * text, and hands it to the injected JavaMailSender. A send failure surfaces as a MailException in
 * the caller.
 */
package pl.edu.sybeto.jaws.services.impl.mail;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jaws.services.model.user.JawsUser;

/**
 * Sends plain-text mails to users through the SMTP server of the spring.mail.* settings.
 */
@Service
public class MailService {

    @Autowired
    private JavaMailSender mailSender;

    public void sendEmailToUser(JawsUser user, MailTemplate template) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setTo(user.getEmail());
        message.setSubject(template.getSubject());
        message.setText(template.getText(user));
        mailSender.send(message);
    }
}
