/*
 * Holds the API base address as a single shared constant.
 */
package com.belrovia.utv;

public class Constants {

    public  static  final String URL_API = "http://www.canal-local.example/api";

}
