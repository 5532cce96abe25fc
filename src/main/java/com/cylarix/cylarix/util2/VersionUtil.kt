/*
 * Reads the app's version from PackageManager and caches it in memory for the life of the process,
 * with a separate cache for each getter. getVersion joins versionName and versionCode as
 * "name.code", and getMajorMinorVersion returns versionName alone.
 */
package com.cylarix.cylarix.util2

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.cylarix.cylarix.application.CylaRixApplication

object VersionUtil {

    private var version: String? = null
    private var majorMinorVersion: String? = null


    fun getVersion(): String {
        var tempVersion = ""
        var verCode: Int

        if (version != null) {
            return version!!
        }

        try {
            val packageManager = CylaRixApplication.applicationContext!!.packageManager
            val packageInfo: PackageInfo = packageManager.getPackageInfo(
                CylaRixApplication.applicationContext!!.packageName, 0)
            tempVersion = packageInfo.versionName
            verCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            tempVersion = ""
            verCode = -1
        }

        version = tempVersion + "." + verCode
        return version!!
    }


    fun getMajorMinorVersion(): String {

        if (majorMinorVersion != null) {
            return majorMinorVersion!!
        }

        try {
            val packageManager = CylaRixApplication.applicationContext!!.packageManager
            val packageInfo: PackageInfo = packageManager.getPackageInfo(
                CylaRixApplication.applicationContext!!.packageName, 0)
            majorMinorVersion = packageInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return majorMinorVersion!!
    }







}
