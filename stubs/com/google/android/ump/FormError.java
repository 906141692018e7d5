// Stand-in for the consent SDK's FormError (no registry here serves the consent SDK).
package com.google.android.ump;

public class FormError {
}
