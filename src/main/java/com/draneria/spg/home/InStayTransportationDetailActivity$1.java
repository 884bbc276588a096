/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.draneria.spg.home;

class InStayTransportationDetailActivity$1 {
}
