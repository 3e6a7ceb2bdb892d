/*
 * Holds the server error of a failed login together with the e-mail and password that were tried.
 */
package app.login

import app.api.model.ResponseError

data class LoginError(val responseError: ResponseError?, val email: String?, val password: String?) {
    override fun toString(): String {
        return "LoginErrorResponse(responseError=$responseError, email=$email, password=$password)"
    }

}
