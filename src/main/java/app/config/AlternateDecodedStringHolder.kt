/*
 * Exposes one fixed literal after it has passed through JniManager's mdd_g_c_s, as a single cached
 * string. Accessor is the companion object, so callers read it as
 * AlternateDecodedStringHolder.getDecodedString() without an instance. Loading the class runs no
 * native code; the first read does.
 */
package app.config

import com.veldato.mdd.jni.JniManager

class AlternateDecodedStringHolder {

    companion object Accessor {
        /**
         * The default lazy mode takes a lock, so concurrent first readers wait and then share one
         * result. If mdd_g_c_s throws, the exception goes to the caller and nothing is cached, so
         * the next read runs the block again.
         */
        private val lazyDecodedString: Lazy<String> = lazy {
            val sourceString = "jddomSgmadnXbw62LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUNZekNDQWN3Q0NRRFZaaGJyVXFTV0JqQU5CZ2txaGtpRzl3MEJBUXNGQURCMk1Rc3dDUVlEVlFRR0V3SkQKVGpFU01CQUdBMVVFQ0F3SlIzVmhibWRFYjI1bk1SSXdFQVlEVlFRSERBbEhkV0Z1WjFwb2IzVXhEVEFMQmdOVgpCQW9NQkZSMlltTXhEVEFMQmdOVkJBc01CRlIyWW1NeElUQWZCZ05WQkFNTUdIUjJZbU10YzNOc2IzUjBMbUpsCmMzUjJMbU52YlM1amJqQWVGdzB5TXpBeE16RXdNak13TVRkYUZ3MHpNekF4TWpnd01qTXdNVGRhTUhZeEN6QUoKQmdOVkJBWVRBa05PTVJJd0VBWURWUVFJREFsSGRXRnVaMFJ2Ym1jeEVqQVFCZ05WQkFjTUNVZDFZVzVuV21odgpkVEVOTUFzR0ExVUVDZ3dFVkhaaVl6RU5NQXNHQTFVRUN3d0VWSFppWXpFaE1COEdBMVVFQXd3WWRIWmlZeTF6CmMyeHZkSFF1WW1WemRIWXVZMjl0TG1OdU1JR2ZNQTBHQ1NxR1NJYjNEUUVCQVFVQUE0R05BRENCaVFLQmdRRFkKUkJxUzlvNnRFd1k3b3NBczgrNDNsRnZwV21aWTZFK2x1Z2crRHJsM1hIN0JWTmJwb251VU9XbENBNUJnanhjdwprd2thSUY1NXlKOWNyT3YxV1JLZkFDUGtiVWpNQWlXckZEMFVvbkxZcW55ZkIyY0lQM0VXOVl5S291YjdBTW5KCkNUSm4rMXMyMHJFS0xnS0RqTm83cmx2Z1RQdWRrY0RlZk16R2UwMi8vUUlEQVFBQk1BMEdDU3FHU0liM0RRRUIKQ3dVQUE0R0JBREtWcnZUbE9YYUZBQ3BwS1pIYmlYSmEwOVRNeFh2Yy9Hak9FdGlpYUJpcEVVZmQrZHQwSlhhQQpZaDRFOFJvdmRCYitUMG9uRmlrNEp0ZUUrVWZtcy92a1hIK3dwUkRsSmNNcjdFRW1lZnpPdVc0Q1ZrM3pueGpFCld0cE5RbmNEU0tkWUJNSGZYeWtkQVZ1eHY1eDNreDNoSUljMkFjYmJsckxNbkhKcWNJSkEKLS0tLS1FTkQgQ0VSVElGSUNBVEUtLS0tLQo="
            // This is the block's last expression, so mdd_g_c_s's return is the cached value.
            JniManager.getInstance().mdd_g_c_s(sourceString)
        }

        fun getDecodedString(): String {
            return lazyDecodedString.value
        }
    }
}
