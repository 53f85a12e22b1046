package com.ixdeza.discordbot.cmd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a command: where it listens and its lines of help.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Command {

    /**
     * Where the command listens; none means every message the bot sees.
     */
    Trigger[] triggers();

    String helpSection() default "";

    /**
     * The command's lines in the help; a command without any is left out of it.
     */
    String[] help() default {};

    enum Trigger {
        /**
         * A message that mentions the bot
         */
        MENTION,
        /**
         * A private message to the bot
         */
        PRIVATE_MESSAGE
    }
}
