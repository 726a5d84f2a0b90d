#!/bin/sh
echo servlet engine stopped
echo exit
