/*
 * Application subclass with an empty body, so it behaves exactly as BaseApplication.
 */
package com.lanbetec.photovideohide;

import unnamed.BaseApplication;

public class SampleApplication extends BaseApplication {
}
