package com.huawei.utils;

import java.util.logging.ConsoleHandler;

/**
 * PreviewConsoleHandler.
 */
public class PreviewConsoleHandler extends ConsoleHandler {
}
