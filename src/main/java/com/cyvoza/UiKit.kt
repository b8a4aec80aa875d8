package com.cyvoza

import android.app.Application

/**
 * The application that the UI kit screens run in, set once by App and by the kit's screens.
 */
class UiKit {
    companion object {
        var app: Application? = null
            private set

        fun init(application: Application?) {
            if (application != null) app = application
        }
    }
}
