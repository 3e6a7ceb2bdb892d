package com.obvetix.regiocastapi.service

import app.api.model.AccountResult
import app.api.model.Checkin
import app.api.model.EmailCode
import app.api.model.EmailPassword
import app.api.model.EmailPasswordCode
import app.api.model.EmailRequest
import app.api.model.NewsletterResponse
import app.api.model.Retrieve
import app.api.model.RefreshTokenRequest
import app.api.model.TokensRefresh
import app.api.model.Register
import app.api.model.Schema
import app.api.model.Update
import app.api.model.UpdateRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginService {

    /**
     * Retrieves User Profile
     */
    @GET("/api/profile?schema")
    fun retrieveProfile(): Call<Retrieve>

    /**
     * Retrieves possible schemata
     */
    @GET("/api/info/schemata")
    fun getSchemata(): Call<List<Schema>>

    /**
     * Registers user
     */
    @POST("/api/register")
    fun registerFull(@Body body: Register): Call<AccountResult>

    /**
     * Checks in user
     */
    @POST("/api/auth/checkin?profile&schema")
    fun checkIn(): Call<Checkin>

    /**
     * Log in existing user
     */
    @POST("/api/auth/login?profile&schema")
    fun login(@Body body: EmailPassword): Call<Checkin>

    /**
     * Refreshes token
     */
    @POST("/api/auth/refresh")
    fun refreshToken( @Body body: RefreshTokenRequest): Call<TokensRefresh>

    /**
     * Initiates password reset
     */
    @POST("/api/auth/password/reset")
    fun resetPassword(@Body body: EmailRequest): Call<AccountResult>

    /**
     * Refresh user password
     */
    @POST("/api/auth/password/refresh")
    fun refreshPassword(@Body body: EmailPasswordCode): Call<AccountResult>

    /**
     * Resend registration code
     */
    @POST("/api/register/resend")
    fun resendRegistrationCode(@Body body: EmailRequest): Call<AccountResult>

    /**
     * Confirm the code sent via email to finish registration
     */
    @POST("/api/register/confirm")
    fun confirmRegistration(@Body body: EmailCode): Call<AccountResult>

    /**
     * Update user's email
     */
    @POST("/api/auth/email/update")
    fun updateEmail(@Body body: EmailRequest): Call<AccountResult>

    /**
     * Verify code sent to user's email when changing email
     */
    @POST("/api/auth/email/confirm")
    fun verifyEmail(@Body body: EmailCode): Call<AccountResult>

    /**
     * Retrieves available tasks for user
     */
    @GET("/api/info/tasks")
    fun retrieveTasksInfo(): Call<NewsletterResponse>

    /**
     * Updates the user's profile
     */
    @POST("/api/profile?schema")
    fun updateProfile(@Body body: UpdateRequest): Call<Update>

    /**
     * Deletes the profile of a registered user
     */
    @DELETE("/api/profile")
    fun deleteProfile(): Call<AccountResult>

}
