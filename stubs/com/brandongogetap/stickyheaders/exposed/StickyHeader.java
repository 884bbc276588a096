// Stand-in for the stickyheaders library's StickyHeader (not served by a registry here): marks an
// adapter item as a section header.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
