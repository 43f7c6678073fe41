// Stand-in for the Baidu map SDK's MapPoi: a named place tapped on the map. The stand-in map shows no
// places of its own, so it never hands one out.
package com.baidu.mapapi.map;

public class MapPoi {
}
