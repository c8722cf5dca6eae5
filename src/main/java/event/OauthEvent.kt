package event

import com.veldato.ralnono.data.rsp.Oauth

/**
 * Posted by the renewal page when a sign-in happened there, so the member center takes the new
 * login's reward code and product.
 */
class OauthEvent(val oauth: Oauth)
