/*
 * HTTP verbs that RestClient.Execute takes; UserRESTService uses POST.
 */
package com.orange.labs.myplaylists.utils;

public enum RequestMethod
{
     GET, POST
};
