' What the scripts here share: which Windows service is a TCA server, where its appserver.ini
' is, and reading its [Server Settings]. The rule is written at the top of ListServices.vbs.

' The appserver.ini beside the service's program, or "" when the service is no TCA server.
Function ServiceIni(service)
    Dim path, ini
    path = Trim(service.PathName & "")
    If Left(path, 1) = """" Then
        path = Mid(path, 2, InStr(2, path, """") - 2)
    ElseIf InStr(LCase(path), ".exe") > 0 Then
        path = Left(path, InStr(LCase(path), ".exe") + 3)
    End If
    ini = fso.BuildPath(fso.GetParentFolderName(path), "appserver.ini")
    If path <> "" And fso.FileExists(ini) Then ServiceIni = ini Else ServiceIni = ""
End Function

' The Windows service called name that is a TCA server; the script ends when there is none.
Function FindServer(name)
    Dim service
    For Each service In GetObject("winmgmts:\\.\root\cimv2").ExecQuery( _
            "SELECT * FROM Win32_Service WHERE Name = '" & Replace(name, "'", "\'") & "'")
        If ServiceIni(service) <> "" Then
            Set FindServer = service
            Exit Function
        End If
    Next
    WScript.Echo "No TCA server installed as service " & name
    WScript.Quit 1
End Function

Function IsSection(line)
    IsSection = Left(Trim(line), 1) = "[" And Right(Trim(line), 1) = "]"
End Function

Function InServerSettings(line, current)
    If IsSection(line) Then
        InServerSettings = LCase(Trim(line)) = "[server settings]"
    Else
        InServerSettings = current
    End If
End Function

' The key=value lines of the ini's [Server Settings] section.
Function ServerSettings(ini)
    Dim file, line, inSection, result
    Set file = fso.OpenTextFile(ini)
    inSection = False
    result = ""
    Do Until file.AtEndOfStream
        line = file.ReadLine
        inSection = InServerSettings(line, inSection)
        If inSection And Not IsSection(line) And InStr(line, "=") > 1 Then
            result = result & Trim(Left(line, InStr(line, "=") - 1)) & "=" _
                & Trim(Mid(line, InStr(line, "=") + 1)) & vbCrLf
        End If
    Loop
    file.Close
    ServerSettings = result
End Function

Function SettingOf(ini, key)
    Dim line
    SettingOf = ""
    For Each line In Split(ServerSettings(ini), vbCrLf)
        If LCase(Trim(Left(line, InStr(line & "=", "=") - 1))) = LCase(key) Then
            SettingOf = Trim(Mid(line, InStr(line, "=") + 1))
        End If
    Next
End Function
