/*
 * Callback contract for reporting events: each call passes one SLLanrodexEvent value and a string
 * of extra data. The constants before the blank line cover setup, login and session changes. The
 * constants after it cover errors, requests, session progress, audio interrupts, mute requests and
 * participant changes.
 */
package com.evrorex.lanrodex;

public interface SLLanrodexDelegate {
    public static enum SLLanrodexEvent {
        Unknown,
        ConnectorInitialized, 
        ConnectorCreated, 
        AccountLogin, 
        AccountLogout, 
        LoginStateChange_LoggedIn, 
        LoginStateChange_LoggedOut,
        SessionGroupAdded,
        SessionAdded,
        SessionRemoved,
        
        ConnectError,
        ConnectRequested,
        DisconnectError, 
        DisconnectRequested, 
        AccountLoginError, 
        AccountLoginRequested,
        AccountLogoutError,
        AccountLogoutRequested,
        CreateSessionError, 
        CreateSessionAborted,
        CreateSessionCalling, 
        DestroySessionAborted, 
        DestroySessionError, 
        DestroySessionHangingUp, 
        AudioInterrupt, 
        MuteRequest, 
        ParticipantAdded, 
        ParticipantRemoved,
        ParticipantUpdated};

    /**
     * Receives every reported event; what data holds depends on the event passed.
     */
    public abstract void eventHappened(SLLanrodexEvent event, String data);
}
