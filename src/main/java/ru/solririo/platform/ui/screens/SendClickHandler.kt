package ru.solririo.platform.ui.screens

/** The input row's send click is the assistant's send. */
internal typealias SendClickHandler = SendMessageAction
