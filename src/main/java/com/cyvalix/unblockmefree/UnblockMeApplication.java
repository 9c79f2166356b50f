/*
 * Application class that keeps the application context and the current game-play session mode and
 * status in static fields for code elsewhere in the package. onCreate clears the session to status
 * NONE with no mode, and onTerminate sets both fields to null. Package-level getters and setters
 * read and write these fields directly with no checks, so the values are shared by every caller in
 * the process.
 */
package com.cyvalix.unblockmefree;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class UnblockMeApplication extends MultiDexApplication {
    private static Context context;
    /**
     * A null mode means no mode is set; it is cleared together with the status.
     */
    private static Integer _gamePlaySessionMode;
    private static GamePlaySessionStatus _gamePlaySessionStatus;

    static Integer getGamePlaySessionMode()
    {
        return _gamePlaySessionMode;
    }

    static GamePlaySessionStatus getGamePlaySessionStatus()
    {
        return _gamePlaySessionStatus;
    }

    static void setGamePlaySessionMode(Integer gamePlaySessionMode)
    {
        _gamePlaySessionMode = gamePlaySessionMode;
    }

    static void setGamePlaySessionStatus(GamePlaySessionStatus gamePlaySessionStatus)
    {
        _gamePlaySessionStatus = gamePlaySessionStatus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UnblockMeApplication.context = getApplicationContext();

        _gamePlaySessionStatus = GamePlaySessionStatus.NONE;
        _gamePlaySessionMode = null;
    }

    public static Context getAppContext() {
        return UnblockMeApplication.context;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

        // These fields become null here, not NONE as in onCreate, so the getters can return null
        // afterwards.
        _gamePlaySessionMode = null;
        _gamePlaySessionStatus = null;
    }

    /**
     * Always returns true; its only effect is to reset a NORMAL session to NONE and clear the
     * mode.
     */
    private boolean policy1()
    {
        boolean isValid = true;

        if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL)
        {
            _gamePlaySessionStatus = GamePlaySessionStatus.NONE;
            _gamePlaySessionMode = null;
        }

        return isValid;
    }

    private boolean policy2()
    {
        // True for CHALLENGE, NONE or a null status; false only while a NORMAL session is active.
        return _gamePlaySessionStatus != GamePlaySessionStatus.NORMAL;
    }


    enum GamePlaySessionStatus
    {
        CHALLENGE,
        NONE,
        NORMAL
    }
}
