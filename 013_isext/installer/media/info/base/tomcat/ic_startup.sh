#!/bin/sh
echo servlet engine started
echo exit
