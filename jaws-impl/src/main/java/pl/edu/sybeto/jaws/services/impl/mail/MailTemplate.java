package pl.edu.sybeto.jaws.services.impl.mail;

import pl.edu.sybeto.jaws.services.model.user.JawsUser;

/**
 * The mails sent to users: a subject and a plain-text body filled with the user's e-mail address
 * and confirmation token.
 */
public enum MailTemplate {

    SIGNUP_CONFIRMATION("JAWS: confirm your e-mail address",
            "Your JAWS account %1$s has been registered.\n"
            + "To confirm your e-mail address, use this confirmation token: %2$s\n"),

    ACTIVATION_CONFIRMATION("JAWS: your account is active",
            "Your JAWS account %1$s has been activated. You can log in now.\n");

    private final String subject;

    private final String text;

    private MailTemplate(String subject, String text) {
        this.subject = subject;
        this.text = text;
    }

    public String getSubject() {
        return subject;
    }

    public String getText(JawsUser user) {
        return String.format(text, user.getEmail(), user.getToken());
    }
}
