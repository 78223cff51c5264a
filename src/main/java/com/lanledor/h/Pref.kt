package com.lanledor.h

import android.content.Context
import com.lanledor.R

/**
 * Values go to a private preferences file named after the app_name string, so changing that string
 * loses the stored values.
 */
fun Context.setData(key: String, data:String)
{
    // Create a sp variable to read SharedPreference (String Key)
    val sp = this.getSharedPreferences(
        this.getString(R.string.app_name),
        Context.MODE_PRIVATE
    )
    // Editor to write the updates
    val editor = sp.edit()

    // Pass the keys and values u want to update
    editor.putString(key, data)


    // commit the updates
    editor.commit()
}

fun Context.getData(key: String):String
{
    // Create a sp variable to read SharedPreference (String Key)
    val sp = this.getSharedPreferences(
        this.getString(R.string.app_name),
        Context.MODE_PRIVATE
    )

    // get the data from sharedPref
    val data = sp.getString(key, "")

    // A missing key yields the empty string, not null.
    return data.toString()
}
