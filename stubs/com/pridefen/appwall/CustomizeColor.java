/* Stand-in for the CT app-wall SDK (com.pridefen.appwall), which is not served here: there is no wall to load or show. */
package com.pridefen.appwall;

/** Theme colours of the app wall; holds nothing here. */
public class CustomizeColor {
}
