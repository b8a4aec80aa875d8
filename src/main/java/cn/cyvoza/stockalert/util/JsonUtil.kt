/*
 * Converts between JSON strings and objects with Gson, building a new Gson instance on every call.
 */
package cn.cyvoza.stockalert.util

import com.google.gson.Gson

import java.lang.reflect.Type

class JsonUtil{
    companion object {
        /**
         * Takes a reflection Type, so callers can describe generic targets that a plain Class
         * cannot.
         */
        fun <T>getObject(obj:String,type:Type):T{
            return Gson().fromJson(obj, type)
        }

        fun <T>getObject(obj:String,cls:Class<T>):T{
            return Gson().fromJson(obj, cls)
        }

        fun <T> toJson(obj: T): String{
            return Gson().toJson(obj)
        }
    }

}
