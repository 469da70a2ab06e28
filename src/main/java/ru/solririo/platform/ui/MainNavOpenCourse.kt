package ru.solririo.platform.ui

import android.net.Uri

import androidx.navigation.NavHostController

internal class MainNavOpenCourse(
    private val nav: NavHostController,
) : (Int, String) -> Unit {

    /**
     * Example: course 7 titled "A & B" gives "learning/7?title=A%20%26%20B".
     */
    override fun invoke(courseId: Int, title: String) {
        // The title is a query value, so characters like '&' or '#' must be escaped
        nav.navigate("learning/$courseId?title=${Uri.encode(title)}")
    }
}
